// Stand-in for GeckoLib's CoreGeoBone (the real library is not served here): one named bone of a geo model.
package software.bernie.geckolib.core.animatable.model;

public interface CoreGeoBone {
    String getName();

    float getRotX();

    float getRotY();

    float getRotZ();

    void setRotX(float rotation);

    void setRotY(float rotation);

    void setRotZ(float rotation);
}
