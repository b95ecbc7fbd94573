/*
 * Immutable 2D float point whose equals and hashCode compare the raw bits of x and y, which keeps
 * the two consistent for use as a map key; distance delegates to LoadCallback.
 */
package geometry;

import mathutil.LoadCallback;

public class Point2f
{
    public static float distance( Point2f p1, Point2f p2 )
    {
        return LoadCallback.distance(
            p1.x, p1.y, p2.x, p2.y );
    }

    @Override public final boolean equals( Object o )
    {
        if ( o instanceof Point2f )
        {
            Point2f pt = (Point2f) o;
            // Bit comparison treats NaN as equal to NaN and 0.0f as unequal to -0.0f, unlike ==,
            // which matches how hashCode combines the bits.
            return (Float.floatToIntBits( this.x ) == Float.floatToIntBits( pt.x ))
                && (Float.floatToIntBits( this.y ) == Float.floatToIntBits( pt.y ));
        }
        return false;
    }
    @Override public final int hashCode()
    {
        int result = Float.floatToIntBits( x ) * 31;
        result = result + Float.floatToIntBits( y );

        return result;
    }
    @Override public final String toString()
    {
        return "("+x+","+y+")";
    }

    public Point2f( float x, float y )
    {
        this.x = x;
        this.y = y;
    }
    public final float x;
    public final float y;
}
