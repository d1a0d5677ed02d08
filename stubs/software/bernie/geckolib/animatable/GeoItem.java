// Stand-in for GeckoLib's GeoItem (the real library is not served here): an item that GeckoLib animates and draws.
package software.bernie.geckolib.animatable;

import java.util.function.Consumer;
import java.util.function.Supplier;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoItem extends GeoAnimatable {
    // Hands the item's RenderProvider to the consumer.
    void createRenderer(Consumer<Object> consumer);

    // Gives the item's RenderProvider.
    Supplier<Object> getRenderProvider();
}
