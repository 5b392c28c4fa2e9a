// Stand-in for Matisse's GlideEngine: the image loader handed to Matisse; the system picker loads its own thumbnails.
package com.zhihu.matisse.engine.impl

/** Marks Glide as the loader of a pick's thumbnails. */
class GlideEngine
