// Stand-in for Google Play services analytics (com.google.android.gms.analytics), which no registry serves.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {
    private HitBuilders() {
    }

    /**
     * Builds a screen-view hit as a map of readable parameters.
     */
    public static class ScreenViewBuilder {
        private ProductAction productAction;
        private final List<Product> products = new ArrayList<>();

        public ScreenViewBuilder setProductAction(ProductAction action) {
            this.productAction = action;
            return this;
        }

        public ScreenViewBuilder addProduct(Product product) {
            products.add(product);
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> params = new LinkedHashMap<>();
            // The library keys hit parameters by Measurement Protocol names such as "&t", "&ec"
            // and "&cd1". This stub uses plain words, so code reading the built map sees different
            // keys than it would with the library.
            params.put("hitType", "screenview");
            if (productAction != null) {
                params.put("productAction", productAction.toString());
            }
            for (int i = 0; i < products.size(); i++) {
                params.put("product" + (i + 1), products.get(i).toString());
            }
            return params;
        }
    }

    /**
     * Builds an event hit as a map of readable parameters.
     */
    public static class EventBuilder {
        private final Map<String, String> params = new LinkedHashMap<>();

        public EventBuilder() {
            params.put("hitType", "event");
        }

        public EventBuilder setCategory(String category) {
            params.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            params.put("label", label);
            return this;
        }

        public EventBuilder setCustomDimension(int index, String dimension) {
            params.put("cd" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(params);
        }
    }
}
