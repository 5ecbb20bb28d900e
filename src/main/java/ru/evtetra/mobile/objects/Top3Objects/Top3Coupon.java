/*
 * Groups six numbered fields for one Top3 bet and prices the whole coupon as the sum of its
 * fields' prices. Each field keeps a reference back to this coupon and reads the bet's game type
 * in its constructor, so the bet must be assigned before the fields are built.
 */
package ru.evtetra.mobile.objects.Top3Objects;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import ru.evtetra.mobile.objects.BaseCoupon;
import ru.evtetra.mobile.objects.Valuable;

public class Top3Coupon extends BaseCoupon implements Serializable, Valuable {

    private final List<Top3Field> fields = new LinkedList<>();
    final Top3Bet bet;

    Top3Coupon(Top3Bet bet) {
        super(bet.gameType);
        this.bet = bet;
        for (int i = 0; i < 6; i++) {
            // Field ids run from 1 to 6.
            fields.add(new Top3Field(this, i + 1));
        }
    }

    /**
     * See {@link ru.evtetra.mobile.objects.BaseCoupon#getFields()}.
     */
    @Override
    public List<Top3Field> getFields() {
        return fields;
    }

    @Override
    public int getPrice() {
        int price = 0;
        for (Top3Field f : fields) {
            // An unfilled field prices at 0, so only complete fields add to the total.
            price += f.getPrice();
        }
        return price;
    }
}
