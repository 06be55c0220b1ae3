/*
 * Stores a viewport rectangle as given and copies the projection or model-view matrix out of the
 * GL object on request. The gl passed in must be a MatrixTrackingGL, or the cast throws
 * ClassCastException.
 */
package telvetro.helper.opengl.spritetext;

import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps the viewport and the current projection and model-view matrices, read from the
 * MatrixTrackingGL that the view's GLWrapper hands to its renderer.
 */
public class Projector {

    private final int[] mView = new int[4];
    private final float[] mProjection = new float[16];
    private final float[] mModelView = new float[16];

    public void setCurrentView(int x, int y, int width, int height) {
        mView[0] = x;
        mView[1] = y;
        mView[2] = width;
        mView[3] = height;
    }

    /**
     * Overwrites mProjection in place, and the copy stays as it is until this is called again.
     */
    public void getCurrentProjection(GL10 gl) {
        ((MatrixTrackingGL) gl).getMatrix(GL10.GL_PROJECTION, mProjection, 0);
    }

    public void getCurrentModelView(GL10 gl) {
        ((MatrixTrackingGL) gl).getMatrix(GL10.GL_MODELVIEW, mModelView, 0);
    }
}
