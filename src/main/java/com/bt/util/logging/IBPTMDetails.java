package com.bt.util.logging;

import java.util.Date;

/**
 * Interface to allow access to BPTM details
 **/
public interface IBPTMDetails
{
  /**
   * Method to return created timestamp
   * @return Date - timestamp
   **/
  public Date getTransactionCreatedTimestamp();

  /**
   * Method to return current request received timestamp
   * @return Date - timestamp
   **/
  public Date getCurrentRequestReceivedTimestamp();

  /**
   * Method to return current request sent timestamp
   * @return Date - timestamp
   **/
  public Date getCurrentRequestSentTimestamp();

  /**
   * Method to return the server that sent the current request received
   * @return String -  server that sent the current request
   **/
  public String getCurrentRequestSentFrom();
}
