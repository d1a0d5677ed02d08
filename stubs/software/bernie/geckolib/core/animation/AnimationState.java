// Stand-in for GeckoLib's AnimationState (the real library is not served here): one frame's animatable, tick and
// data.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.DataTicket;

public class AnimationState<T extends GeoAnimatable> {
    private final T animatable;
    private final float partialTick;
    private final Map<DataTicket<?>, Object> data = new HashMap<>();

    public AnimationState(T animatable, float partialTick) {
        this.animatable = animatable;
        this.partialTick = partialTick;
    }

    public T getAnimatable() {
        return this.animatable;
    }

    public float getPartialTick() {
        return this.partialTick;
    }

    // The value stored for the ticket, or null.
    public <D> D getData(DataTicket<D> dataTicket) {
        return dataTicket.getObjectType().cast(this.data.get(dataTicket));
    }

    public <D> void setData(DataTicket<D> dataTicket, D value) {
        this.data.put(dataTicket, value);
    }
}
