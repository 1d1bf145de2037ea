/*
 * Logs each non-GET call in two stages around chain.proceed. The first stage covers the method,
 * URL, protocol, body size and type, and request headers. The second covers status, timing,
 * response headers and a short response body. Both build in one StringBuilder, which is logged
 * whole once before the call and split into lines after it. The response body is buffered and read
 * from a copy, so the caller can still consume it.
 */
package cn.mm.anymarc.network;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * OkHttp interceptor that writes non-GET requests and their responses to the "HTTP" log tag when
 * that tag is loggable at DEBUG, which it is not by default. It returns the response unchanged.
 */
public class RequestInterceptor implements Interceptor {

  /**
   * Default charset when the response has no content type or its type names no charset.
   */
  public static final Charset UTF8 = Charset.forName("UTF-8");

  @Override
  public Response intercept(Chain chain) throws IOException {
    final Request request = chain.request();

    // GET requests, and any request while the tag is not loggable, pass straight through.
    if ("GET".equals(request.method()) || !Log.isLoggable("HTTP", Log.DEBUG)) {
      return chain.proceed(request);
    }

    final StringBuilder log = new StringBuilder();

    RequestBody requestBody = request.body();
    final Connection connection = chain.connection();

    // Without a connection, as in an application interceptor, the logged protocol falls back to
    // HTTP/1.1.
    final Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
    log.append("\n\n");
    log.append("---------------------------------------------------------------------------------------");
    log.append("\n");
    String requestStartMessage = "--> " + request.method() + " " + request.url() + " " + protocol;
    // With no body, the start line is not written; only a fixed marker is.
    if (requestBody == null) {
      log.append("返回为NULL");
      log.append("\n");
    } else {
      log.append(requestStartMessage+" (" + requestBody.contentLength() + "-byte body)");
      log.append("\n");
      if (requestBody.contentType() != null) {
        log.append("Content-Type: " + requestBody.contentType());
        log.append("\n");
      }
      // contentLength is -1 when unknown, and then this line is skipped.
      if (requestBody.contentLength() != -1) {
        log.append("Content-Length: " + requestBody.contentLength());
        log.append("\n");
      }
    }

    Headers headers = request.headers();
    for (int i = 0, count = headers.size(); i < count; i++) {
      String name = headers.name(i);
      // Content-Type and Content-Length were already written from the body, so headers with those
      // names are skipped to avoid printing them twice.
      if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
        log.append(name + ": " + headers.value(i));
        log.append("\n");
      }
    }
    log.append("-------> END " + request.method());
    log.append("\n");
    // This first write covers only the request. The builder is not reset, so the line-by-line
    // output at the end repeats it before the response part.
    Log.d("HTTP", log.toString());

    final long startNanos = System.nanoTime();
    final Response response = chain.proceed(request);
    // Covers the rest of the chain and the network in whole milliseconds, truncated; for example,
    // 1,500,000 ns becomes 1 ms.
    final long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);

    final ResponseBody responseBody = response.body();
    final long contentLength = responseBody.contentLength();

    log.append("<-- "
        + response.code()
        + ' '
        + response.message()
        + ' '
        + response.request().url()
        + " ("
        + tookMs
        + "ms )");
    log.append("\n");
    Headers responseHeaders = response.headers();
    for (int i = 0, count = responseHeaders.size(); i < count; i++) {
      log.append(responseHeaders.name(i) + ": " + responseHeaders.value(i));
      log.append("\n");
    }

    final BufferedSource source = responseBody.source();
    // Pulling the whole body into the source's buffer and later reading a clone leaves the bytes
    // in place for the caller's own read.
    source.request(Long.MAX_VALUE); // Buffer the entire body.
    final Buffer buffer = source.buffer();

    Charset charset = UTF8;
    final MediaType contentType = responseBody.contentType();
    if (contentType != null) {
      try {
        // Uses the charset named in the content type, or UTF-8 if it names none.
        charset = contentType.charset(UTF8);
      } catch (UnsupportedCharsetException e) {
        log.append("Couldn't decode the response body; charset is likely malformed.");
        // On an unsupported charset it returns at once, so the response part gathered so far is
        // never logged.
        return response;
      }
    }

    // Only short bodies are printed. A 2,000-byte body is logged, but one of 10,240 bytes is not,
    // and neither is one of length 0. An unknown length of -1 also passes this check, so a body of
    // unknown length is printed whatever its real size.
    if (contentLength != 0 && contentLength < 10 * 1024) {
      log.append(buffer.clone().readString(charset));
      log.append("\n");
    }
    log.append("<-- END HTTP (" + buffer.size() + "-byte body)");
    log.append("\n");

    // Each line goes out as its own log entry, which keeps long output from being cut at logcat's
    // per-entry limit.
    final String[] lines = log.toString().split("\n");
    for (String line : lines) {
      Log.d("HTTP", line);
    }

    return response;
  }
}
