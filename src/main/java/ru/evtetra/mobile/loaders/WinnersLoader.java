/*
 * Loads one page of ten winners for a type. It reads a locally persisted copy first and asks the
 * server only when none is found.
 */
package ru.evtetra.mobile.loaders;

import android.content.Context;

import java.util.List;

import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.Winner;
import ru.evtetra.mobile.stuff.LocalPersistence;

public class WinnersLoader extends BaseLoader<List<Winner>> {

	private static final int COUNT = 10;

	private int page, type;
	
	public WinnersLoader(Context context) {
		super(context);
	}
	
	public WinnersLoader(Context context, int type, int page) {
		this(context);
		this.type = type;
		this.page = page;
	}
	
	public String getFilename(){
		// Joins page and type as text, so page 2 with type 100 gives "winners2100".
		// WinnersFragment writes each result under this same name.
		return "winners" + page + type;
	}
	
	@Override
	protected List<Winner> work() throws Exception {
		List<Winner> result = null;
		
		result = (List<Winner>) LocalPersistence.readObjectFromFile(getContext(), getFilename());
		// Only a null read falls through to the network; a stored list, even an empty one, is
		// returned as it is.
		if(result == null)
			result = Client.getInstance(getContext()).getWinners(type, COUNT, page);
		
		return result;
	}

}
