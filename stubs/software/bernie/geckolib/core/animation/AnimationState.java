// Stand-in for GeckoLib's AnimationState (the real library is not served here): one frame's animatable, tick and
// data.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.DataTicket;

public class AnimationState<T extends GeoAnimatable> {
    private final Map<DataTicket<?>, Object> data = new HashMap<>();

    // The value stored for the ticket, or null.
    public <D> D getData(DataTicket<D> dataTicket) {
        // Always null here, since nothing fills the map.
        return dataTicket.getObjectType().cast(this.data.get(dataTicket));
    }
}
