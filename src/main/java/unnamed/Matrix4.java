package unnamed;

/**
 * A 4 by 4 matrix for 3d transformations
 */
public class Matrix4 {
	
	/** Array of floats representing the 16 values of the matrix
	 * <pre>
	 * 	 0  1  2  3
	 *   4  5  6  7 
	 *   8  9 10 11  
	 *  12 13 14 15
	 *  </pre>
	 */
	public final float[] values;
	
	/** Creates and initializes the matrix to the identity matrix */
	public Matrix4() {
		values = new float[16];
		setIdentity();
	}
	
	/**
	 * Returns the value of an element of the matrix
	 * @param row an index ranging from 0 to 3
	 * @param column an index ranging from 0 to 3
	 * @return the value of the matrix at the row and column specified
	 */
	public float getElement(int row, int column) {
		// The index is row * 4 + column with no range check, so getElement(0, 4) quietly reads
		// values[4]. Only an index of 16 or more throws.
		return values[row * 4 + column];
	}
	
	/**
	 * Returns the value of the underlying column-major vector.
	 * <pre>
	 * 	 0  4  8 12
	 *   1  5  9 13 
	 *   2  6 10 14  
	 *   3  7 11 15
	 *  </pre>
	 */
	public float[] getValues() {
		// Returns the live array, not a copy; writing to it changes this matrix.
		return values;
	}
	
	/**
	 *  Copy the values of a given matrix to this matrix
	 */
	public void copyFrom(Matrix4 matrix) {
		float[] otherValues = matrix.getValues();
		System.arraycopy(otherValues,0,values,0,values.length);
	}
	
	/**
	 * Sets the matrix to the identity.<br/>
	 * 
	 * <pre>
	 *  1  0  0  0
	 *  0  1  0  0
	 *  0  0  1  0
	 *  0  0  0  1
	 *  </pre>
	 */
	public void setIdentity() {
		values[0] = 1f;
		values[1] = 0f;
		values[2] = 0f;
		values[3] = 0f;
		values[4] = 0f;
		values[5] = 1f;
		values[6] = 0f;
		values[7] = 0f;
		values[8] = 0f;
		values[9] = 0f;
		values[10] = 1f;
		values[11] = 0f;
		values[12] = 0f;
		values[13] = 0f;
		values[14] = 0f;
		values[15] = 1f;
	}
	
	/**
	 * Sets the matrix to the product of two column-major matrices.
	 */
	public void multiply(Matrix4 a, Matrix4 b) {
		// Element (i, c) becomes the sum over j of b(i, j) * a(j, c). This matrix is written while
		// a and b are still being read, so it must be neither a nor b; multiplyBy uses a temporary
		// for that reason.
		float v0,v1,v2,v3;
		for (int i = 0; i < 4; i++) {
			v0 = v1 = v2 = v3 = 0.0f;
			for (int j = 0; j < 4; j++) {
				float k = b.getElement(i, j);
				v0 += a.getElement(j, 0) * k;
				v1 += a.getElement(j, 1) * k;
				v2 += a.getElement(j, 2) * k;
				v3 += a.getElement(j, 3) * k;
			}
			setElement(i, 0, v0);
			setElement(i, 1, v1);
			setElement(i, 2, v2);
			setElement(i, 3, v3);
		}
	}
	
	/**
	 * Sets the matrix to an Orthographic projection transformation matrix
	 * @param left the coordinate for the left vertical clipping pane
	 * @param right the coordinate for the right vertical clipping pane
	 * @param bottom the coordinate for the bottom horizontal clipping pane
	 * @param top the coordinate for the top horizontal clipping pane
	 * @param near the coordinate for the near depth clipping pane
	 * @param far the coordinate for the far depth clipping pane
	 */
	public void setOrthoProjection(float left, float right, float bottom, 
			float top, float near, float far) {
		setIdentity();
		// Example: left 0 and right 800 give values[0] = 0.0025 and values[12] = -1. Equal bounds
		// on any axis divide by zero and produce infinite or NaN entries without an exception.
		values[0] = 2.0f/(right-left);
		values[5] = 2.0f/(top-bottom);
		values[10] = -2.0f/(far-near);
		values[12] = -(right+left)/(right - left);
		values[13] = -(top+bottom)/(top - bottom);
		values[14] = -(far+near)/(far - near);
	}
	
	public void multiplyBy(Matrix4 b) {
		// Allocates a new matrix on each call.
		Matrix4 product = new Matrix4();
		product.multiply(this, b);
		copyFrom(product);
	}
	
	/**
	 * Sets one element of the matrix
	 * @param row an index ranging from 0 to 3
	 * @param column an index ranging from 0 to 3
	 * @param v the value to set 
	 */
	public void setElement(int row, int column, float v) {
		values[row*4 + column] = v;
	}
	
	

}
