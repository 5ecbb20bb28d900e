/*
 * Three FileResource lists, for images, sounds and logos. Each getter returns a new list holding
 * only the entries whose name starts with "android_", in their original order. The backing lists
 * start empty, so a JSON without a key gives an empty result, and changing a returned list does
 * not touch the stored one.
 */
package ru.evtetra.mobile.cms.json;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.cms.FileResource;

public class Resources {
    List<FileResource> images = new ArrayList<FileResource>();
    List<FileResource> sounds = new ArrayList<FileResource>();
    List<FileResource> logos = new ArrayList<FileResource>();

    public List<FileResource> getImages() {
        List<FileResource> fileResources = new ArrayList<FileResource>();
        for (FileResource r : images) {
            // A resource whose getName returns null makes this throw NullPointerException.
            if (r.getName().startsWith("android_")) fileResources.add(r);
        }
        return fileResources;
    }

    public List<FileResource> getSounds() {
        List<FileResource> fileResources = new ArrayList<FileResource>();
        for (FileResource r : sounds) {
            if (r.getName().startsWith("android_")) fileResources.add(r);
        }
        return fileResources;
    }

    public List<FileResource> getLogos() {
        List<FileResource> fileResources = new ArrayList<FileResource>();
        for (FileResource r : logos) {
            if (r.getName().startsWith("android_")) fileResources.add(r);
        }
        return fileResources;
    }
}
