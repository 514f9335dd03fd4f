/*
 * Netty decoder that reads all readable bytes as text and splits them into top-level JSON values
 * with a bracket-depth scan that tracks string literals and backslash escapes. Each segment ending
 * in } or ] is emitted. A segment ending otherwise is treated as an incomplete tail, and the
 * reader index is rewound so those bytes remain for the next call.
 */
package com.mivoria.z1.utils;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.ArrayList;
import java.util.List;

public class MessageDecoder extends ByteToMessageDecoder {

  @Override
  protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
    in.markReaderIndex();

    Log.d("收到消息",  "收到消息：MessageDecoder开始解析...");
    int lenth = in.readableBytes();
    byte[] temp = new byte[lenth];
    in.readBytes(temp);
    String content = new String(temp);
    List<String> segments = split(content);
    if (segments == null) {
      // 内容不是json对象或数组
      return;
    }

    for (String seg : segments) {
      if (seg.charAt(seg.length() - 1) == ']' || seg.charAt(seg.length() - 1) == '}') {
        out.add(seg);
      }else {
        // 不完整的尾部数据留到下次解析
        int length = seg.getBytes().length;
        in.resetReaderIndex();
        // Rewinds to the mark and skips all bytes before the tail, computed as total bytes minus
        // tail bytes; for example, 20 bytes read with a 6-byte tail skips 14.
        in.skipBytes(lenth - length);
      }
    }


  }

  //TCP Json解析方式
  public List<String> split(String content) {
    // 拆分json内容
    // FIXME 需要自己保证 content 是 json 对象或数组
    char firstChar = content.charAt(0);
    if (firstChar != '{' && firstChar != '[') {
      return null;
    }
    List<String> segments = new ArrayList<>(3);
    boolean inString = false;
    boolean escaped = false;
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
      if (c == '\"' && !escaped) {
        inString = !inString;
      }
      // Escape state lasts exactly one character: in "a\\" the second backslash clears the flag,
      // so the closing quote still ends the string, while \" leaves the string open.
      escaped = inString && c == '\\' && !escaped;
      if (bracketCounter == 0) {
        String seg = content.substring(begin, i + 1);
        if (!seg.trim().isEmpty()) {
          segments.add(seg);
        }
        begin = i + 1;
      }
    }
    if (begin != content.length()) {
      // 存在不可用数据断点
      segments.add(content.substring(begin));
    }
    return segments;
  }

  /**
   * Logs whatever is readable from the mark, then restores the reader index to the mark.
   */
  private void debugReadableMessage(ByteBuf in) {
    in.resetReaderIndex();
    byte[] byteBaseData = new byte[in.readableBytes()];
    in.readBytes(byteBaseData);
    Log.d("可读取消息：byte:{}", new String(byteBaseData));
    in.resetReaderIndex();

  }

}
