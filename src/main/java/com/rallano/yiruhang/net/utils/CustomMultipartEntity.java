/*
 * Multipart upload body that wraps the output stream inside writeTo, so every write made by the
 * parent entity is counted and the running byte total is passed to the listener after each chunk.
 */
package com.rallano.yiruhang.net.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 上传用的 MultipartEntity，写出时通过 ProgressListener 报告已写的字节数
 */
public class CustomMultipartEntity extends MultipartEntity {
	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		super.writeTo(new FilterOutputStream(outstream) {
			// A new wrapper is made on each writeTo call, so a repeated write counts from zero
			// again.
			long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Writes the chunk straight to the wrapped stream; the inherited version would go
				// through write(int) per byte and count each byte twice.
				out.write(b, off, len);
				report(len);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				report(1);
			}

			private void report(int len) {
				transferred += len;
				if (listener != null) {
					listener.transferred(transferred);
				}
			}
		});
	}

	public interface ProgressListener {
		void transferred(long num);
	}
}
