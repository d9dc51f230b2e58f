// Stand-in for AndroidPdfViewer's FitPolicy: how pages are scaled; WIDTH (the one the code uses)
// fits each page to the view's width.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH
}
