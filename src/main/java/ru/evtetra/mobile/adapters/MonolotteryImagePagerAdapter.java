/*
 * Pages through image names with one ImageFragment each, optionally pairing every image with
 * lottery details from a parallel list.
 */
package ru.evtetra.mobile.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import ru.evtetra.mobile.fragments.ImageFragment;
import ru.evtetra.mobile.objects.MonolotteryDetails;

public class MonolotteryImagePagerAdapter extends FragmentStatePagerAdapter {

	String[] images;
	List<MonolotteryDetails> numbers;

	public MonolotteryImagePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public MonolotteryImagePagerAdapter(FragmentManager fm, String[] images) {
		this(fm);
		this.images = images;
	}

	public MonolotteryImagePagerAdapter(FragmentManager fm, String[] images, List<MonolotteryDetails> numbers) {
		this(fm);
		this.images = images;
		this.numbers = numbers;
	}

	@Override
	public Fragment getItem(int i) {
		// Without details each page gets only its image; with details, numbers must hold an entry
		// for every image index.
		return numbers == null ? ImageFragment.newInstance(images[i]) : ImageFragment.newInstance(images[i], numbers.get(i));
	}

	@Override
	public int getCount() {
		// A null image array gives an empty pager.
		return images == null ? 0 : images.length;
	}
}
