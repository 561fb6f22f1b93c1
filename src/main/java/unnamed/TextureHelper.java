package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds one GL texture handle and optionally its source bitmap. Every GL call here needs a current
 * GLES 2.0 context on the calling thread.
 */
public class TextureHelper {
	public final String tag = "TextureHelper";
	public int width, height;
	/**
	 * This is not a GL name but the offset into textureHandles passed to glGenTextures and
	 * glDeleteTextures; -1 means no texture has been generated yet.
	 */
	public int textureId = -1;
    /**
     * Slot 0 holds the GL texture name; -1 marks that no texture exists, which deleteTexture and
     * getTextureId rely on.
     */
    public int[] textureHandles = null;
	public Bitmap bitmap = null;
	public Bitmap recycledBitmap = null;
	/**
	 * When true, decodeBitmap keeps each decoded bitmap for reuse as inBitmap, and loadImage does
	 * not recycle it after upload.
	 */
	public boolean keepBitmap = false;
    public boolean bitmapLocked = false;
	/**
	 * Copied into textureId on the first generate; textureHandles has one slot, so 0 is the only
	 * valid offset.
	 */
	public static int sharedId = 0;


    public TextureHelper() {
        super();
        resetTextureState();
    }

    /**
     * Decodes an asset in two passes, first bounds only and then pixels with a sample size.
     * Returns null if the asset cannot be opened or the first stream fails to close.
     */
    public static Bitmap decodeBitmap(Context context, String filename, float scale, boolean forceRGBA, TextureHelper texture) {
		Bitmap bitmap = null;
        AssetManager assets = context.getAssets();

        // Obtain an image input stream
        InputStream imageStream = null;
        try {
            imageStream = assets.open(filename);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("CBA", e.toString());
            return null;
        }
        if (imageStream == null) return null;

        // Get the image size with no decoding
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(imageStream, null, options);
        } finally {
            try {
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        // Work out how much to downsample the image
        options.inSampleSize = 1;
        long maxMemory = Runtime.getRuntime().maxMemory();

        // a positive scale limits the decoded size
        if (scale > 0) {
            // a scale below 1 is the fraction of the maximum memory the image may use
            if (scale < 1) {
                // Example: a maxMemory of 256 MiB and a scale of 0.1 give a limit of about 26.8
                // MB. A 4000x3000 image needs 48,000,000 bytes at sample 1 and 12,000,000 at
                // sample 2, so the loop stops at 2.
                int maxImageMemory = (int)(maxMemory * scale);
                do {
                    // Calculate images in memory as 4 bytes per pixel
                    int inMemoryPixels = 4 * (options.outWidth / options.inSampleSize) * (options.outHeight / options.inSampleSize);
                    if (inMemoryPixels > maxImageMemory) {
                        options.inSampleSize *= 2;
                    } else {
                        break;
                    }
                } while (true);
            } else {
                // fit within the maximum memory first
                do {
                    // Calculate images in memory as 4 bytes per pixel
                    int inMemoryPixels = 4 * (options.outWidth / options.inSampleSize) * (options.outHeight / options.inSampleSize);
                    if (inMemoryPixels > maxMemory) {
                        options.inSampleSize *= 2;
                    } else {
                        break;
                    }
                } while (true);

                // then halve the resolution once per unit of scale
                for (int i = 0; i < scale; i++) {
                    options.inSampleSize *= 2;
                }
            }
        }


        // Calculate images in memory as 4 bytes per pixel
        do {
            int inMemoryPixels = 4 * (options.outWidth / options.inSampleSize) * (options.outHeight / options.inSampleSize);
            if (inMemoryPixels > maxMemory) {
                options.inSampleSize *= 2;
            } else {
                break;
            }
        } while (true);


        // reopen the stream
        try {
            // The bounds pass consumed and closed the first stream, so a fresh one is needed.
            imageStream = assets.open(filename);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("CBA", e.toString());
            return null;
        }
        if (imageStream == null) return null;

        try {
            // Decode to the Bitmap
            options.inJustDecodeBounds = false;

            boolean is_mask = filename.endsWith("_mask.jpg");

            // set the format unless RGBA is forced
            if (!forceRGBA) {
                if (is_mask)
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                else
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
            }

            // if requested set to use keep the Bitmap in memory and use recycling
            if (texture != null && texture.isKeepBitmap()) {
                // If we have the old bitmap at any point in its life cycle
                if (texture.recycledBitmap != null) {
                    // Ensure desample rate is 1 to re-use the recycledBitmap
                    options.inBitmap = texture.recycledBitmap;
                    // This discards the sample size computed above, so a reused bitmap is decoded
                    // at full resolution.
                    options.inSampleSize = 1;
                }
            }

            bitmap = BitmapFactory.decodeStream(imageStream, null, options);
            if (texture != null) {
                if (texture.isKeepBitmap()) {
                    texture.recycledBitmap = bitmap;
                }

                // The old bitmap is recycled even when the new decode returned null, which leaves
                // texture.bitmap null.
                if ((texture.bitmap != null) && !texture.bitmap.isRecycled()) {
                    texture.bitmap.recycle();
                }

                texture.bitmap = bitmap;
            }

            // Close image stream
            imageStream.close();
        } catch (IOException e) {
            // A read or close failure is only printed; any bitmap already decoded is still
            // returned and already stored on texture.
            e.printStackTrace();
        }
        return bitmap;
	}

    /**
     * The first call takes sharedId as the offset. Later calls delete the current texture before
     * generating a new name.
     */
    public final void generateTexture() {
        if (textureId < 0) {
            textureId = sharedId;
            GLES20.glGenTextures(1, textureHandles, textureId);
        } else {
            // Delete the previous texture before generating a new one
            deleteTexture();
            GLES20.glGenTextures(1, textureHandles, textureId);
        }
    }

    /**
     * textureUnit is both the offset from GL_TEXTURE0 and the value written to the sampler
     * uniform, so the two always match.
     */
    public void bindToSampler(int uniformLocation, int textureUnit) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandles[0]);
        GLES20.glUniform1i(uniformLocation, textureUnit);
    }

	public Boolean loadImage(Context context, String filename, float scale, boolean useMipmap, boolean forceRGBA) {

		// The lock flag is cleared for the load and restored on both the failure return and the
		// success return.
		boolean isBitmapLocked = bitmapLocked;
        bitmapLocked = false;

        deleteTexture();

		if (!this.keepBitmap && (bitmap != null)) {
			bitmap.recycle();
            bitmap = null;
		}

		bitmap = TextureHelper.decodeBitmap(context, filename, scale, forceRGBA, this);
		// On failure the old texture is already deleted and the size is zeroed, so callers see an
		// empty texture.
		if (bitmap == null) {
            width = 0;
            height = 0;
            bitmapLocked = isBitmapLocked;
            return false;
        }
		width = bitmap.getWidth();
		height = bitmap.getHeight();

        uploadBitmap(false, useMipmap);

        bitmapLocked = isBitmapLocked;

		// Without keepBitmap, the pixels exist only in the GL texture after upload.
		if (!this.keepBitmap && (bitmap != null)) {
			bitmap.recycle();
            bitmap = null;
		}

		return true;
	}

    public int getTextureId() {
        // Returns the GL texture name, not textureId; the result is -1 when no texture exists.
        return textureHandles[0];
    }

    /**
     * Replaces textureHandles without calling deleteTexture and leaves textureId unchanged.
     */
    public void resetTextureState() {
        textureHandles = new int[1];
        textureHandles[0] = -1;
        width = 0;
        height = 0;
    }

    public boolean isKeepBitmap() { return keepBitmap; }

    public void release() {
        deleteTexture();
        recycleBitmap();
    }

    public final void deleteTexture() {
        // The -1 check makes a second call do nothing.
        if (textureHandles[0] > -1) {
            GLES20.glDeleteTextures(1, textureHandles, textureId);
            textureHandles[0] = -1;
        }
    }

    // Uploads the current bitmap into the texture
    public void uploadBitmap(Boolean update, boolean useMipmap) {
        // With no bitmap only an error is logged, and the texture is left as it is.
        if (bitmap == null) {
            Log.e(tag, "image is not set!");
            return;
        }

        if (update) {
            // An update writes into the existing texture; a new one is made only when none exists.
            if (textureHandles[0] < 0) {
                generateTexture();
            }
            // Use 1-byte row alignment when unpacking
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandles[0]);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            if (useMipmap) {
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            }

            // Specify the texture's parameters
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            if (useMipmap) {
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            } else {
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            }
        } else {
            deleteTexture();
            generateTexture();
            // Use 1-byte row alignment when unpacking
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandles[0]);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            if (useMipmap) {
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            }

            // Specify the texture's parameters
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            // Unlike the update path, T wraps with mirrored repeat here.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
            if (useMipmap) {
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            } else {
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            }
        }
    }

    // Recycle the bitmap and null it out unless it is locked or kept
    public void recycleBitmap() {
        if (!bitmapLocked && (bitmap != null) && !keepBitmap) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
