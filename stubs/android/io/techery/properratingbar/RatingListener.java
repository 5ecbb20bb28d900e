// Stand-in for ProperRatingBar (io.techery.properratingbar), which no registry serves.
package io.techery.properratingbar;

/**
 * Told when the user picks a rating.
 */
public interface RatingListener {
    void onRatePicked(ProperRatingBar ratingBar);
}
