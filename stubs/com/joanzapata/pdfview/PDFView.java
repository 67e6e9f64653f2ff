// Stand-in for the PDF library's view: shows the loaded file's name, renders nothing.
package com.joanzapata.pdfview;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.File;

public class PDFView extends TextView {
	private File file;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public class Configurator {
		private final File file;

		Configurator(File file) {
			this.file = file;
		}

		public void load() {
			// like any view, the renderer may be driven from the UI thread only
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new IllegalStateException("PDFView loaded off the UI thread");
			}
			PDFView.this.file = file;
			setText(file.getName());
		}
	}
}
