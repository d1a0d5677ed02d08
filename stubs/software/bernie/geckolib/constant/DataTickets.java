// Stand-in for GeckoLib's DataTickets (the real library is not served here): the data keys the renderers fill in.
package software.bernie.geckolib.constant;

import net.minecraft.class_1297;

import software.bernie.geckolib.core.object.DataTicket;

public final class DataTickets {
    /**
     * The only ticket here, while GeckoLib defines more.
     */
    public static final DataTicket<class_1297> ENTITY = new DataTicket<>("entity", class_1297.class);

    private DataTickets() {
    }
}
