/*
 * Stand-in for the logger of the spatial utility library: named loggers sharing one global level.
 * Levels: 0 finest, 3 debug, 4 info, 5 warn, 7 error, 9 fatal. A message at or above the global
 * level is printed to stderr.
 */
package oracle.spatial.util;

public class Logger
{
  private static int globalLevel = 5;

  private final String name;

  private Logger(String name)
  {
    this.name = name;
  }

  public static Logger getLogger(String name)
  {
    return new Logger(name);
  }

  public static void setGlobalLevel(int level)
  {
    globalLevel = level;
  }

  public int getLevel()
  {
    return globalLevel;
  }

  private void log(int level, String msg)
  {
    if (level >= globalLevel)
      System.err.println("[" + level + "] " + name + ": " + msg);
  }

  public void finest(String msg) { log(0, msg); }

  public void debug(String msg) { log(3, msg); }

  public void info(String msg) { log(4, msg); }

  public void warn(String msg) { log(5, msg); }

  public void error(String msg) { log(7, msg); }

  public void debug(String msg, String cls, String method)
  {
    log(3, cls + "." + method + ": " + msg);
  }

  public void error(String msg, String cls, String method)
  {
    log(7, cls + "." + method + ": " + msg);
  }

  public void error(Throwable t)
  {
    log(7, String.valueOf(t));
  }
}
