// Stand-in for GeckoLib's DataTicket (the real library is not served here): a typed key for animation data.
package software.bernie.geckolib.core.object;

public final class DataTicket<D> {
    private final String id;
    private final Class<? extends D> objectType;

    public DataTicket(String id, Class<? extends D> objectType) {
        this.id = id;
        this.objectType = objectType;
    }

    public String getId() {
        return this.id;
    }

    public Class<? extends D> getObjectType() {
        return this.objectType;
    }

    @Override
    public String toString() {
        return "DataTicket{" + this.id + "}";
    }
}
