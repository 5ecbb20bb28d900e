/*
 * Holds a payment invoice parsed from a server JSON reply: its status, its id, a payment URL and
 * the success and decline URLs. It also keeps a map of payment-form parameters that can be
 * form-encoded for submission. The nested Status parses a later status reply that carries the
 * tickets bought. The chained setters return this, so calls can be strung together.
 */
package ru.evtetra.mobile.objects;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Invoice implements Serializable {

	public static class Status implements Serializable {

		private String status;
		private long invoiceId;
		private List<Ticket> boughtTickets;

		public String getStatus() {
			return status;
		}

		public Status setStatus(String status) {
			this.status = status;
			return this;
		}

		public long getInvoiceId() {
			return invoiceId;
		}

		public List<Ticket> getBoughtTickets() {
			return boughtTickets;
		}

		public int getBoughtTicketsCount() {
			return boughtTickets != null ? boughtTickets.size() : 0;
		}

		/**
		 * Returns null for a null object. Otherwise status, invoiceId and tickets are required
		 * keys, and getString, getLong or getJSONArray throw JSONException if one is absent.
		 */
		public static Status parse(JSONObject obj) throws JSONException {
			Status status = null;
			if (obj != null) {
				status = new Status();
				status.status = obj.getString("status");
				status.invoiceId = obj.getLong("invoiceId");
				// The ticket list is whatever Ticket.parseArrayFromJSON builds from the tickets
				// array; getBoughtTicketsCount treats a null list as 0.
				status.boughtTickets = Ticket.parseArrayFromJSON(obj.getJSONArray("tickets"));
			}
			return status;
		}

	}

	public static final String STATUS_PENDING = "pending";
	public static final String STATUS_ERROR = "error";
	public static final String STATUS_SUCCESS = "ok";

	public static final String TAG = Invoice.class.getSimpleName();

	private String status;
	private long invoiceId;
	private String url;
	private String successUrl;
	private String declineUrl;
	private Map<String, Object> chronopayParams;
	private PayType payType;
	private Status invoiceStatus;

	public String getStatus() {
		return status;
	}

	public Invoice setStatus(String status) {
		this.status = status;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSuccessUrl() {
		return successUrl;
	}

	public void setSuccessUrl(String successUrl) {
		this.successUrl = successUrl;
	}

	public String getDeclineUrl() {
		return declineUrl;
	}

	public void setDeclineUrl(String declineUrl) {
		this.declineUrl = declineUrl;
	}

	public Map<String, Object> getChronopayParams() {
		return chronopayParams;
	}

	public void setChronopayParams(Map<String, Object> chronopayParams) {
		this.chronopayParams = chronopayParams;
	}

	/**
	 * Turns each map value into text with String.valueOf and url-form-encodes the pairs in the
	 * map's key order. The map must already be set, either by parse finding a provider block or by
	 * setChronopayParams.
	 */
	public String getChronopayParamsAsString() throws IOException {
		List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
		for (String key : chronopayParams.keySet()) {
			nameValuePairs.add(new BasicNameValuePair(key, String.valueOf(chronopayParams.get(key))));
		}
		return EntityUtils.toString(new UrlEncodedFormEntity(nameValuePairs), "UTF-8");
	}

	public long getInvoiceId() {
		return invoiceId;
	}

	public Invoice setInvoiceStatus(Status invoiceStatus) {
		this.invoiceStatus = invoiceStatus;
		return this;
	}

	public PayType getPayType() {
		return payType;
	}

	public Invoice setPayType(PayType payType) {
		this.payType = payType;
		return this;
	}

	public Status getInvoiceStatus() {
		return invoiceStatus;
	}

	public static Invoice parse(JSONObject obj) throws JSONException {
		Invoice invoice = new Invoice();
		invoice.status = obj.getString("status");
		invoice.invoiceId = obj.getLong("invoiceId");
		// A missing or JSON-null params key leaves url, both redirect URLs and the parameter map
		// null.
		if (!obj.isNull("params")) {
			JSONObject params = obj.getJSONObject("params");
			invoice.url = params.optString("url");
			JSONObject chronopayParamsObj = params.optJSONObject("chronopayParams");
			if (chronopayParamsObj != null) {
				// In this block success_url and decline_url are required, and getString throws if
				// either is absent. Every key, the two URL keys included, is also copied into the
				// parameter map.
				invoice.successUrl = chronopayParamsObj.getString("success_url");
				invoice.declineUrl = chronopayParamsObj.getString("decline_url");
				invoice.chronopayParams = new HashMap<String, Object>();
				Iterator<String> it = chronopayParamsObj.keys();
				while (it.hasNext()) {
					String key = it.next();
					invoice.chronopayParams.put(key, chronopayParamsObj.get(key));
				}
			}
			// This second provider block is read after the first. When both are present, its URLs
			// and its fresh map replace the ones set above.
			JSONObject yandexParamsObj = params.optJSONObject("yandexParams");
			if (yandexParamsObj != null) {
				invoice.successUrl = yandexParamsObj.getString("shopSuccessURL");
				invoice.declineUrl = yandexParamsObj.getString("shopFailURL");
				invoice.chronopayParams = new HashMap<String, Object>();
				Iterator<String> it = yandexParamsObj.keys();
				while (it.hasNext()) {
					String key = it.next();
					invoice.chronopayParams.put(key, yandexParamsObj.get(key));
				}
			}
		}
		return invoice;
	}

}
