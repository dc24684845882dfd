/*
 * Picasso transformation that outputs a new transparent bitmap of the source's size, painted only
 * inside a rounded rectangle that is inset by the margin.
 */
package com.talretor.app_android.vendor

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Picasso transformation that draws the bitmap with rounded corners of the given radius, inset by margin.
 */
class RoundedTransformation(private val radius: Int, private val margin: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val paint = Paint()
        paint.isAntiAlias = true
        // The shader maps the source at the origin without scaling, so pixels stay aligned and the
        // margin crops the edges; for example, a 100×100 source with margin 5 keeps the area from
        // 5 to 95.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        canvas.drawRoundRect(RectF(margin.toFloat(), margin.toFloat(), (source.width - margin).toFloat(),
            (source.height - margin).toFloat()), radius.toFloat(), radius.toFloat(), paint)
        // Picasso's Transformation contract requires the source to be recycled when a new bitmap
        // is returned.
        if (source != output) source.recycle()
        return output
    }

    /**
     * Picasso caches by this key, so different radius or margin values produce separate cache
     * entries.
     */
    override fun key(): String = "rounded(radius=$radius, margin=$margin)"
}
