/*
 * The long-pressed view itself is passed as the drag's local state, which DropTargetListener reads
 * back to move it and, when the drag ends, show it again. Until then the view is hidden and
 * carries the drag background.
 */
package app.browser.ui;

import android.content.ClipData;
import android.os.Vibrator;
import android.view.View;

import com.garvilio.MainActivity;
import com.garvilio.R;

// Starts dragging the long-pressed view after a short vibration.
public final class DragStartListener implements View.OnLongClickListener
{
    @Override
    public final boolean onLongClick( View view )
    {
        Vibrator vb = (Vibrator) MainActivity.instance.getSystemService( "vibrator" );
        vb.vibrate( 50L );
        ClipData data = ClipData.newPlainText( "", "" );
        ViewDragShadow shadow = new ViewDragShadow( view );
        view.setBackgroundResource( R.drawable.kaydirma_animasyon );
        shadow.view = view;
        view.startDrag( data, shadow, view, 0 );
        view.setVisibility( View.GONE );
        // Returning false means the long click is not reported as consumed.
        return false;
    }
}
