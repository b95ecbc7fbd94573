package hints;

import android.widget.FrameLayout;

/**
 * The one-time address-bar hint: the layout it is shown in. Its dismiss control carries
 * ClickAction kind 3 with the hint view, which removes that view from this container and stores
 * adresbar_goster_bilgi_verildi.
 */
public final class AddressBarHint {
    public final FrameLayout container;

    public AddressBarHint(FrameLayout container) {
        this.container = container;
    }
}
