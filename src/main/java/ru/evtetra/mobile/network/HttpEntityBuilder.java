/*
 * Collects form parameters in call order and turns them into a UTF-8 URL-encoded form body;
 * addParameter returns the builder so calls can be chained before build.
 */
package ru.evtetra.mobile.network;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class HttpEntityBuilder {

    private final List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();

    public HttpEntity build() throws UnsupportedEncodingException {
        return new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
    }

    public HttpEntityBuilder addParameter(String paramName, String paramValue) {
        // A repeated name is kept as a separate pair and does not replace the earlier one.
        nameValuePairs.add(new BasicNameValuePair(paramName, paramValue));

        return this;
    }
}
