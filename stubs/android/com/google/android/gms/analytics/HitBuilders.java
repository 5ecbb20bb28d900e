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
}
