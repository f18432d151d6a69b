package core.util;

import android.util.Log;

import java.io.Writer;

/**
 * Adapts a Writer to Android debug logging: characters collect in a buffer, and each newline sends
 * the buffered text to Log.d under the tag.
 */
public class LogWriter extends Writer {

  private final String tag;
  private StringBuilder buffer = new StringBuilder(128);

  public LogWriter(String tag) {
    this.tag = tag;
  }

  @Override
  public void close() {
    flushLine();
  }

  @Override
  public void flush() {
    flushLine();
  }

  @Override
  public void write(char[] chars, int offset, int length) {
    for (int i = 0; i < length; i++) {
      char c = chars[offset + i];
      if ('\n' == c) {
        flushLine();
      } else {
        this.buffer.append(c);
      }
    }
  }

  private void flushLine() {
    // Empty lines make no log call, so a, two newlines, then b logs only a, and b waits for flush
    // or close.
    if (this.buffer.length() > 0) {
      Log.d(this.tag, this.buffer.toString());
      this.buffer.delete(0, this.buffer.length());
    }
  }
}
