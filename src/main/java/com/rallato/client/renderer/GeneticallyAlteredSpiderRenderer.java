/*
 * Reuses the inherited spider rendering for GeneticallyAlteredSpider. It swaps in one fixed
 * texture and shrinks the model to 0.16 on every axis whenever scaling is applied.
 */
package com.rallato.client.renderer;

import com.rallato.entity.GeneticallyAlteredSpider;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_5617;
import net.minecraft.class_949;

public class GeneticallyAlteredSpiderRenderer extends class_949<GeneticallyAlteredSpider> {
    private static final class_2960 TEXTURE = new class_2960("rallato", "textures/entity/genetically_altered_spider.png");

    public GeneticallyAlteredSpiderRenderer(class_5617.class_5618 context) {
        super(context);
        // Sets the inherited field_4673 to 0.07 once, at construction.
        this.field_4673 = 0.07f;
    }

    @Override
    public class_2960 method_4123(GeneticallyAlteredSpider entity) {
        return TEXTURE;
    }

    @Override
    protected void method_4042(GeneticallyAlteredSpider entity, class_4587 matrices, float amount) {
        matrices.method_22905(0.16f, 0.16f, 0.16f); // Shrink the spider model
    }
}
