/*
 * Netty inbound decoder that cuts received bytes into top-level JSON object or array strings by
 * counting brackets outside string literals. decode reads every readable byte as text, and split
 * records each balanced segment plus the offset where an unclosed tail begins. decode then emits
 * the trimmed, non-empty segments. When a tail remains, the reader index is rewound to just past
 * the last complete segment, so ByteToMessageDecoder keeps the tail for the next call.
 */
package com.mivoria.z1.utils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.ArrayList;
import java.util.List;

public class JsonMessageDecoder extends ByteToMessageDecoder {

  @Override
  protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
    // Marks the start so the break handling below can rewind to it.
    in.markReaderIndex();

    byte[] temp = new byte[in.readableBytes()];
    in.readBytes(temp);
    String content = new String(temp);
    JsonSplitRet ret = split(content);
    // The bytes were already read, so input that does not start with { or [ is consumed and
    // dropped without output.
    if (ret == null) {
      // 内容不是json对象或数组
      return;
    }
    List<String> segments = ret.getMessages();
    for (String seg : segments) {
      String jsonStr = seg.trim();
      if (jsonStr.length() == 0) {
        continue;
      }
      out.add(jsonStr);
    }
    Integer breakIndex = ret.getBreakIndex();
    // Turns the character offset back into a byte count by re-encoding the complete prefix. For
    // example, {"a":1}{"b" has breakIndex 7, so 7 bytes are skipped and {"b" stays unread. Without
    // a break index, every byte stays consumed.
    if (breakIndex != null) {
      in.resetReaderIndex();
      in.skipBytes(content.substring(0, breakIndex).getBytes().length);
    }
  }

  /**
   * Scans characters and changes depth only outside strings; each time depth returns to zero, the
   * span since the last cut becomes a segment. The break index is the start of the trailing span
   * that never closed, or null when everything balanced.
   */
  public JsonSplitRet split(String content) {
    // 拆分json内容
    // FIXME 需要自己保证 content 是 json 对象或数组
    char firstChar = content.charAt(0);
    if (firstChar != '{' && firstChar != '[') {
      return null;
    }
    JsonSplitRet ret = new JsonSplitRet();
    boolean inString = false;
    int begin = 0;
    int bracketCounter = 0;
    for (int i = 0; i < content.length(); i++) {
      char c = content.charAt(i);
      if (!inString) {
        switch (c) {
          case '{':
          case '[':
            bracketCounter++;
            break;
          case '}':
          case ']':
            bracketCounter--;
            break;
          default:
            break;
        }
      }
      // Inside a string, a backslash skips the following character, so an escaped quote does not
      // end the string.
      if (inString && c == '\\') {
        i++;
        continue;
      }
      if (c == '\"') {
        inString = !inString;
      }
      // Depth is also zero at whitespace between values, which produces whitespace-only segments
      // that decode trims away.
      if (bracketCounter == 0) {
        String seg = content.substring(begin, i + 1);
        ret.getMessages().add(seg);
        begin = i + 1;
      }
    }
    if (begin != content.length()) {
      // 存在不可用数据断点
      ret.setBreakIndex(begin);
    }
    return ret;
  }

  // 调试用，读取可读取的内容后重置读指针
  private void debugReadableMessage(ByteBuf in) {
    in.resetReaderIndex();
    byte[] byteBaseData = new byte[in.readableBytes()];
    in.readBytes(byteBaseData);
    in.resetReaderIndex();
  }

  /**
   * Holds the complete segments in scan order and the optional offset of an unclosed tail.
   */
  class JsonSplitRet {
    List<String> messages = new ArrayList<>(3);
    private Integer breakIndex;

    public List<String> getMessages() {
      return messages == null ? new ArrayList<>() : messages;
    }

    public void setMessages(List<String> messages) {
      this.messages = messages;
    }

    public Integer getBreakIndex() {
      return breakIndex;
    }

    public void setBreakIndex(Integer breakIndex) {
      this.breakIndex = breakIndex;
    }
  }
}
