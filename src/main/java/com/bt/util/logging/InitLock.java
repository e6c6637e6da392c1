package com.bt.util.logging;

/**
 * LoggingFramework synchronises on this class while it is configured and initialised.
 */
public class InitLock
{
}
