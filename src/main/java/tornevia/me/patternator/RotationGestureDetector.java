/*
 * Turns a stream of MotionEvents into a two-finger rotation angle. The caller passes every event
 * to onTouchEvent. The first pointer down becomes the primary and the next one the secondary, and
 * both positions are stored as the reference line. Each move then measures how far the line
 * between the two pointers has turned from that reference. Once the turn exceeds 10 degrees, the
 * listener is called on every move until a pointer lifts or the gesture is cancelled.
 */
package tornevia.me.patternator;

import android.view.MotionEvent;

class RotationGestureDetector {
    private int secondaryPointerId, primaryPointerId;
    private float firstX, firstY;
    private float secondX, secondY;
    private RotationListener listener;
    private float angle;
    private boolean rotating;

    interface RotationListener {
        void onRotate(RotationGestureDetector gesture);
    }

    RotationGestureDetector(RotationListener listener){
        this.listener = listener;
        primaryPointerId = secondaryPointerId = -1;
    }

    // Angle between the two pointer lines in degrees, normalized to [-180, 180]
    private float computeAngle(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY){
        float angle1 = (float) Math.atan2( (fY - sY), (fX - sX) );
        float angle2 = (float) Math.atan2( (nfY - nsY), (nfX - nsX) );
        // Java's % keeps the sign, so the value lies in (-360, 360) before folding. For example, a
        // reference at 170 and a current line at -170 give 340, which folds to -20.
        float angle = (float) Math.toDegrees(angle1 - angle2) % 360.0f;
        if (angle < -180.0f) angle += 360.0f;
        if (angle > 180.0f) angle -= 360.0f;
        return angle;
    }

    boolean onTouchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                primaryPointerId = event.getPointerId(event.getActionIndex());
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger replaces the secondary and restarts the reference from the
                // current positions.
                secondaryPointerId = event.getPointerId(event.getActionIndex());
                // The index names are crossed here and again in the MOVE call. Taken together,
                // both the reference line and the current line run from the primary pointer to the
                // secondary one.
                int secondPointerIndex = event.findPointerIndex(primaryPointerId);
                int firstPointerIndex = event.findPointerIndex(secondaryPointerId);
                if(secondPointerIndex < 0 || firstPointerIndex < 0){
                    return false;
                }
                secondX = event.getX(secondPointerIndex);
                secondY = event.getY(secondPointerIndex);
                firstX = event.getX(firstPointerIndex);
                firstY = event.getY(firstPointerIndex);
                break;

            case MotionEvent.ACTION_MOVE:

                if (primaryPointerId == -1 || secondaryPointerId == -1) {
                    break;
                }
                int primaryPointerIndex = event.findPointerIndex(primaryPointerId);
                int secondaryPointerIndex = event.findPointerIndex(secondaryPointerId);
                if(primaryPointerIndex < 0 || secondaryPointerIndex < 0){
                    return false;
                }

                float nFirstX = event.getX(primaryPointerIndex);
                float nFirstY = event.getY(primaryPointerIndex);
                float nSecondX = event.getX(secondaryPointerIndex);
                float nSecondY = event.getY(secondaryPointerIndex);

                // The angle is measured from the reference, not from the previous move. With the
                // primary at (0,0) and the secondary moving from (100,0) to (0,100), it is 0 minus
                // 90, so -90 degrees.
                angle =
                        computeAngle(firstX, firstY, secondX, secondY, nSecondX, nSecondY, nFirstX, nFirstY);

                // Once set, rotating stays true for the rest of the gesture even if the angle
                // drops back under 10 degrees.
                if(Math.abs(angle) > 10) {
                    rotating = true;
                }

                if(listener != null && rotating){
                    listener.onRotate(this);
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                primaryPointerId = -1;
                secondaryPointerId = -1;
                rotating = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Clears the secondary id whichever pointer lifted, so rotation resumes only after
                // another pointer goes down. When the primary lifts, the one still down is primary.
                if (event.getPointerId(event.getActionIndex()) == primaryPointerId) {
                    primaryPointerId = secondaryPointerId;
                }
                secondaryPointerId = -1;
                rotating = false;
                break;

            case MotionEvent.ACTION_UP:
                primaryPointerId = -1;
                rotating = false;
                break;
        }
        return true;
    }

    public float getAngle() {
        return angle;
    }

    boolean isRotating() {
        return rotating;
    }
}
