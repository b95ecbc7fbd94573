/*
 * The dragged view arrives as the event's local state. On a drop it is anchored to the nearer
 * vertical and nearer horizontal edge of the target. Its margins centre it on the release point
 * and are clamped at zero. When the drag ends it is made visible again with its cursor background.
 */
package app.browser.ui;

import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.garvilio.R;

// Places a dropped view in the quadrant of the target where it was released.
public final class DropTargetListener implements View.OnDragListener
{
    @Override
    public final boolean onDrag( View view, DragEvent event )
    {
        View dragged;
        try
        {
            // A local state that is not a View fails the cast, and the event is refused.
            dragged = (View) event.getLocalState();
        }
        catch ( Exception e )
        {
            return false;
        }

        int action = event.getAction();
        int horizontalGravity = Gravity.LEFT;
        // Events other than drop and drag-ended fall through to return true, which keeps further
        // drag events coming to this view.
        if ( action != DragEvent.ACTION_DROP )
        {
            if ( action == DragEvent.ACTION_DRAG_ENDED )
            {
                if ( dragged == null )
                {
                    return false;
                }

                dragged.setVisibility( View.VISIBLE );
                dragged.setBackgroundResource( R.drawable.kursor_kaydirma_animasyon );
            }
        }
        else
        {
            FrameLayout.LayoutParams layoutParams;
            try
            {
                // The margin layout works only for FrameLayout params, and other params fail the
                // cast. A null dragged view also throws here, and either case refuses the drop.
                layoutParams = (FrameLayout.LayoutParams) dragged.getLayoutParams();
            }
            catch ( Exception e )
            {
                return false;
            }

            int verticalGravity;
            if ( event.getY() > view.getHeight() / 2 )
            {
                // Example: target height 1000, release at y 800 and dragged height 100 give
                // bottomMargin 1000 - 800 - 50 = 150 with BOTTOM gravity.
                layoutParams.bottomMargin = (int) ( view.getHeight() - event.getY() - dragged.getHeight() / 2 );
                verticalGravity = Gravity.BOTTOM;
            }
            else
            {
                layoutParams.topMargin = (int) event.getY() - dragged.getHeight() / 2;
                verticalGravity = Gravity.TOP;
            }

            if ( event.getX() > view.getWidth() / 2 )
            {
                layoutParams.rightMargin = (int) ( view.getWidth() - event.getX() - dragged.getWidth() / 2 );
                horizontalGravity = Gravity.RIGHT;
            }
            else
            {
                // The left half keeps the initial LEFT gravity; only the right half switches it.
                layoutParams.leftMargin = (int) ( event.getX() - dragged.getWidth() / 2 );
            }

            layoutParams.gravity = verticalGravity | horizontalGravity;
            // A release near an edge gives negative margins: y 20 with dragged height 100 gives
            // topMargin 20 - 50 = -30. Each margin is therefore clamped to 0 to keep the view
            // inside the target.
            if ( layoutParams.rightMargin < 0 )
            {
                layoutParams.rightMargin = 0;
            }

            if ( layoutParams.leftMargin < 0 )
            {
                layoutParams.leftMargin = 0;
            }

            if ( layoutParams.topMargin < 0 )
            {
                layoutParams.topMargin = 0;
            }

            if ( layoutParams.bottomMargin < 0 )
            {
                layoutParams.bottomMargin = 0;
            }

            dragged.setLayoutParams( layoutParams );
        }

        return true;
    }
}
