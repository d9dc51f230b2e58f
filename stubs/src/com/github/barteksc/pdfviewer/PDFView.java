// Stand-in for AndroidPdfViewer's PDFView: a ScrollView that renders the pages of a PDF file with
// android.graphics.pdf.PdfRenderer into a vertical list of images, each fit to the view's width.
// Of the Configurator settings, defaultPage and spacing are applied; the others (swipe, double tap,
// annotations, password, scroll handle, antialiasing) have no part in this plain list and are
// taken as given.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;

public class PDFView extends ScrollView {
    private final LinearLayout mPages;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPages = new LinearLayout(context);
        mPages.setOrientation(LinearLayout.VERTICAL);
        addView(mPages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void load(File file, final int defaultPage, int spacingDp) {
        mPages.removeAllViews();
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int spacing = (int) (spacingDp * getResources().getDisplayMetrics().density);
        // The renderer owns the descriptor and closes it.
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int height = width * page.getHeight() / page.getWidth();
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(getContext());
                    image.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    params.topMargin = i > 0 ? spacing : 0;
                    mPages.addView(image, params);
                }
            }
        } catch (Throwable e) {
            // Also what the renderer throws where it cannot run (e.g. on a JVM host): show no pages.
            Log.e("PDFView", "cannot render " + file, e);
            mPages.removeAllViews();
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (defaultPage > 0 && defaultPage < mPages.getChildCount()) {
                    scrollTo(0, mPages.getChildAt(defaultPage).getTop());
                }
            }
        });
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private int spacing;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /** PdfRenderer opens no password-protected files. */
        public Configurator password(String password) {
            return this;
        }

        /** The code passes null: no scroll handle. */
        public Configurator scrollHandle(Object scrollHandle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        /** Space between pages in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /** WIDTH is the only policy. */
        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        public void load() {
            PDFView.this.load(file, defaultPage, spacing);
        }
    }
}
