/*
 * Multipart entity whose writeTo wraps the output in a counting stream that reports the running
 * byte total to a listener after every write.
 */
package com.solnerio.app.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 写出时报告已写字节数的 MultipartEntity，用于显示上传进度
 */
public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new counter per call, so a repeated write starts again from zero.
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	public interface ProgressListener {
		/**
		 * @param num 到目前为止已写出的字节数
		 */
		void transferred(long num);
	}

	private static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred = 0;

		CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Passes the block straight to out; the inherited version would write and report one
			// byte at a time through write(int).
			out.write(b, off, len);
			transferred += len;
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}
