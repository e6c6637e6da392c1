import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import com.bt.util.logging.LogManager;
import com.bt.util.logging.LoggingFramework;
import com.bt.util.logging.PCK;

/**
 * Logs two messages of example/messages.properties, in the categories A and B, and shows the
 * record each one added to the file that example/log-handling.properties maps its category to.
 * Run from the project folder after building: java -cp target/classes example/Example.java
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		LoggingFramework.initialise("example/log-handling.properties");

		LogManager logManager = new LogManager("ExampleMessages", "example/messages.properties");
		logManager.log("SHOP_ORDER_RECEIVED", "order 1001", new PCK("PCK-1001"), "web-shop");
		logManager.log("SHOP_PAYMENT_DECLINED", "order 1001", new PCK("PCK-1001"), "web-shop");

		String[] files = {"target/example-audit.log", "target/example-business-errors.log"};
		for (int i = 0; i < files.length; i++)
		{
			List lines = Files.readAllLines(Paths.get(files[i]));
			System.out.println("Record written to " + files[i] + ":");
			System.out.println("  " + lines.get(lines.size() - 1));
		}
	}
}
