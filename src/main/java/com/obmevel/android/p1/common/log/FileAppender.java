/*
 * Appends formatted log lines to a file through a background writer thread. writeLogMessage
 * formats each line, puts it on a bounded fair queue, and wakes the thread. The thread drains
 * batches from the queue and appends each batch by reopening the file in append mode. Once the
 * file reaches maxFileSize, the thread shifts the file and its numbered backups up one index and
 * deletes the oldest. close sets stopped and wakes the thread so it leaves its loop, after which
 * new messages are dropped.
 */
package com.obmevel.android.p1.common.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class FileAppender implements Appender {

  /**
   * filePath is the live log file; rolled backups sit beside it in dirPath, named from baseName
   * and extension.
   */
  public final String filePath;
  public final String dirPath;
  public final String baseName;
  public final String extension;
  public final BlockingQueue<String> logQueue;

  /**
   * The size is checked only after each batch is written, so the file can exceed this limit by up
   * to one batch before it is rolled.
   */
  public long maxFileSize = (1024 * 1024); // 1M byte
  /**
   * Counts the live file too: with 5, the files are app.log and app.1.log through app.4.log.
   */
  public int maxRollCount = 5;

  public FileAppender(String localFile) {
    if ((localFile == null) || (localFile.length() <= 0)) {
      throw new IllegalArgumentException("empty local file url");
    }
    filePath = localFile;
    File file = new File(this.filePath);
    dirPath = new File(this.filePath).getParent();
    String fileName = file.getName();
    // Splits at the last dot, so "a.b.log" gives baseName "a.b" and extension ".log". A name with
    // no dot gets an empty extension.
    int index = fileName.lastIndexOf(".");
    if ((index >= 0) && (index < fileName.length())) {
      baseName = fileName.substring(0, index);
      extension = fileName.substring(index);
    }
    else {
      baseName = fileName;
      extension = "";
    }
    // The queue holds 256 lines with fair ordering. When it is full, put in writeLogMessage blocks
    // the caller until the writer drains the queue.
    logQueue = new ArrayBlockingQueue<String>(256, true);

    // Empty drains, such as a wake-up from close with nothing queued, are skipped rather than
    // written. Any Throwable ends the loop and is printed to standard output.
    Thread fileLoggerThread = new Thread("file.logger.thread") {
      public void run() {
        printInternal("[" + getName() + "] logger thread start ...");
        try {
          String logMessages;
          while (!stopped) {
            logMessages = drainLogQueue(this);
            if ((logMessages == null) || (logMessages.length() <= 0)) continue;
            writeToFile(this, logMessages);
          }
        }
        catch (Throwable t) {
          String title = "[" + getName() + "] dump log msgs failed";
          String content = title + "\n" + StackTracePrinter.getStackTrace(t);
          System.out.println("[FileAppender] " + content);
        }
        printInternal("[" + getName() + "] logger thread done ...");
      }
    };
    fileLoggerThread.start();
  }

  /**
   * Padding INFO and WARN with a space matches the width of five-letter ERROR and DEBUG; a null
   * level prints as "NA". Each line ends with CRLF. Building a formatter per call avoids sharing a
   * SimpleDateFormat, which is not thread-safe, across concurrent callers.
   */
  public final String formatLogLine(String tagName, String level, String message) {
    StringBuilder sb = new StringBuilder(128);

    String datetime = "";
    try {
      SimpleDateFormat formatter = new SimpleDateFormat(
          "yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault());
      datetime = formatter.format(new Date());
    }
    catch (Exception e) {
      // do nothing
    }
    sb.append(datetime).append(" ");

    if (level == null) level = "NA ";
    else if ("INFO".equals(level)) level = "INFO ";
    else if ("WARN".equals(level)) level = "WARN ";
    sb.append(level).append(" ");

    if (tagName == null) tagName = "null";
    sb.append(tagName).append(" ");

    if (message == null) message = "null";
    sb.append(message).append("\r\n");

    return sb.toString();
  }

  public final void closeStream(FileOutputStream stream) {
    if (stream == null) return;
    try {
      stream.close();
    }
    catch (Exception e) {
      printInternal("[" + filePath + "] close file failed: " + e);
    }
  }

  /**
   * Index 0 is the live file; index n inserts ".n" before the extension. For example, dir "/logs",
   * base "app", extension ".log" and index 2 give "/logs/app.2.log". The separator check avoids a
   * doubled separator.
   */
  public final String getRolledFileName(int index) {
    String ext = "";
    if (index > 0) ext = "." + index;

    if (dirPath.endsWith(File.separator)) {
      return dirPath + baseName + ext + extension;
    }
    return dirPath + File.separator + baseName + ext + extension;
  }

  /**
   * Once true, writeLogMessage drops messages, and the writer loop exits after its current drain.
   */
  public boolean stopped = false;

  @Override
  public void close() {
    stopped = true;
    // notifyAll needs the queue's monitor; waking the writer lets it see stopped instead of
    // waiting indefinitely.
    synchronized (logQueue) {
      logQueue.notifyAll();
    }
  }

  /**
   * Waits until a message arrives or close wakes it, then polls without waiting. Messages are
   * appended until the queue is empty or the batch passes 2048 chars, so a batch ends with the
   * message that crossed the limit.
   */
  public final String drainLogQueue(Thread loggerThread) {
    StringBuilder sb = new StringBuilder(256);

    String msg = null;
    try {
      synchronized (logQueue) {
        msg = logQueue.poll();
        // Poll and wait run under the same monitor that writeLogMessage takes to notify, so a line
        // put after the poll still wakes this wait.
        if ((msg == null) && !stopped) logQueue.wait();
      }
    }
    catch (InterruptedException e) {
      // An interrupted wait is only printed; the method then continues polling without waiting.
      printInternal("[" + loggerThread.getName() + "] poll failed: " + e);
    }
    if (msg != null) {
      sb.append(msg);
    }

    while (!stopped) {
      msg = logQueue.poll();
      if (msg == null) return sb.toString();

      sb.append(msg);
      if (sb.length() > 2048) break;
    }

    return sb.toString();
  }

  /**
   * Creates missing parent dirs and the file, then opens it in append mode. A null result makes
   * writeToFile skip writing that batch, but it still checks whether to roll.
   */
  public final FileOutputStream openLogFile() {
    try {
      File file = new File(filePath);
      if (!file.getParentFile().exists()) file.getParentFile().mkdirs();

      if (!file.exists()) file.createNewFile();
      if (file.exists()) return new FileOutputStream(file, true);
      else printInternal("[" + filePath + "] create file failed ...");
    }
    catch (IOException e) {
      printInternal("[" + filePath + "] open file failed: " + e);
    }
    return null;
  }

  public final void printInternal(String message) {
    System.out.println("[FileAppender] " + message);
  }

  /**
   * The stream is closed before rolling, so the renames below act on a file that has no stream
   * open here.
   */
  public final void writeToFile(Thread loggerThread, String message) {
    long fileSize;
    FileOutputStream stream = null;

    // step 1. write memory log msgs to local file
    try {
      stream = openLogFile();
      if (stream != null) {
        stream.write(message.getBytes("UTF-8"));
        stream.flush();
      }
    }
    catch (Exception e) {
      printInternal("[" + loggerThread.getName() + "][" + filePath + "] write log failed: " + e);
    }
    finally {
      closeStream(stream);
    }

    // step 2. roll file
    File file = new File(filePath);
    fileSize = file.length();
    if (fileSize < maxFileSize) return;
    printInternal("[" + loggerThread.getName() + "] file(" + fileSize
        + ") beyond maxFileSize(" + maxFileSize + "), will roll log files");

    // step 3. roll file to backup file
    if (maxRollCount <= 0) return;
    String rollFileName = getRolledFileName(maxRollCount - 1);
    file = new File(rollFileName);
    if (file.exists()) {
      printInternal("[" + rollFileName + "] delete file");
      file.delete();
    }
    // With maxRollCount 1, the only slot is the live file itself, so the delete above removes it
    // and the next write starts fresh.
    if (maxRollCount <= 1) return; // no roll file

    // Runs from the highest index down so each target name is free before the file below moves
    // onto it.
    for (int i = maxRollCount - 2; i >= 0; i--) {
      String sourceFileName = getRolledFileName(i);
      String targetFileName = getRolledFileName(i + 1);
      File sourceFile = new File(sourceFileName);
      if (!sourceFile.exists()) continue;
      printInternal("file(" + sourceFileName + ") rename to file(" + targetFileName + ")");
      File targetFile = new File(targetFileName);
      sourceFile.renameTo(targetFile);
    }
  }

  /**
   * Does nothing after close. The notifyAll wakes the writer if it waits in drainLogQueue.
   * Failures, including an interrupted put, are printed along with the message rather than thrown.
   */
  @Override
  public void writeLogMessage(String tagName, String level, String message) {
    if (stopped) return;

    try {
      String logLine = formatLogLine(tagName, level, message);
      logQueue.put(logLine);

      synchronized (logQueue) {
        logQueue.notifyAll();
      }
    }
    catch (Exception e) {
      String msg = "[" + tagName + "][" + level + "][" + message + "] put log failed: " + e;
      printInternal(msg);
    }
  }

  /**
   * The stack trace is joined to the message so both travel as one queued entry.
   */
  @Override
  public void writeLogMessage(String tagName, String level, String message, Throwable ex) {
    String extmsg = StackTracePrinter.getStackTrace(ex);
    writeLogMessage(tagName, level, message + "\n" + extmsg);
  }

  /**
   * Only prints the requested level; no filtering by level happens in this class.
   */
  @Override
  public void setLogLevel(int level) {
    printInternal("[" + level + "] set log level ...");
  }

  /**
   * Values of 1024 or less are refused and the current limit is kept: 512 is refused, 2048 is
   * taken.
   */
  public void setMaxFileSize(int value) {
    if (value > 1024) {
      printInternal("[" + value + "] set max file size ...");
      maxFileSize = value;
    }
    else {
      printInternal("[" + value + "] max file size must larger than 1024 ...");
    }
  }

  /**
   * Zero or negative counts are refused and the current count is kept.
   */
  public void setMaxRollCount(int count) {
    if (count > 0) {
      printInternal("[" + count + "] set max roll count ...");
      maxRollCount = count;
    }
    else {
      printInternal("[" + count + "] roll count must larger than 0 ...");
    }
  }

}
