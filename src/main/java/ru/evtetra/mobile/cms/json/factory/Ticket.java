/*
 * Builds a Ticket from a JSON object with up to four optional parts: base part, interaction zone,
 * multiplier and result. Each part present as a JSON object is serialised back to text and handed
 * to its element class's parseJSON; absent parts or parts of another type stay null.
 */
package ru.evtetra.mobile.cms.json.factory;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.cms.json.factory.elements.Element;
import ru.evtetra.mobile.cms.json.factory.elements.InteractionElement;
import ru.evtetra.mobile.cms.json.factory.elements.ResultElement;
import ru.evtetra.mobile.cms.json.factory.elements.TransitionElement;

public class Ticket implements Serializable {
	
	public final Element basepart;
	public final InteractionElement interactionZone;
	public final TransitionElement multiplier;
	public final ResultElement result;

	private Ticket(Element basepart, InteractionElement interactionZone, TransitionElement multiplier, ResultElement result){
		this.basepart=basepart;
		this.interactionZone=interactionZone;
		this.multiplier=multiplier;
		this.result=result;
	}
	
	/**
	 * If a JSONException occurs the stack trace is printed and null is returned; otherwise a
	 * Ticket comes back even when all four parts are null.
	 */
	public static Ticket parseJson(String json){
		Ticket ticket=null;
		try {
			Element basepart = null;
			InteractionElement interactionZone = null;
			TransitionElement multiplier = null;
			ResultElement result = null;
			JSONObject jsonObject=new JSONObject(json);
			if(!jsonObject.isNull("basePart") && jsonObject.get("basePart") instanceof JSONObject){
				basepart=Element.parseJSON(jsonObject.get("basePart").toString());
			}
			if(!jsonObject.isNull("interactionZone") && jsonObject.get("interactionZone") instanceof JSONObject){
				interactionZone=InteractionElement.parseJSON(jsonObject.get("interactionZone").toString());
			}
			if(!jsonObject.isNull("multiplier") && jsonObject.get("multiplier") instanceof JSONObject){
				multiplier=TransitionElement.parseJSON(jsonObject.get("multiplier").toString());
			}
			if(!jsonObject.isNull("result") && jsonObject.get("result") instanceof JSONObject){
				result=ResultElement.parseJSON(jsonObject.get("result").toString());
			}
			ticket = new Ticket(basepart, interactionZone, multiplier, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}			
		return ticket;
	}

	@Override
	public Ticket clone() {
		return new Ticket(basepart,interactionZone,multiplier,result);
	}

}
