/*
 * Holds a file's url, name and id, and bases ordering, equality and hashing on the url alone.
 * Equality and hashCode agree: two instances with equal urls, or with both urls null, are equal
 * and share a hash, and name and id play no part.
 */
package ru.evtetra.mobile.cms;

public class FileResource extends Resource {
    private String name;
    private String _id;
    private String url;


    public FileResource() {
    }

    public FileResource(String url, String name, String id) {
        this.name = name;
        _id = id;
        this.url = url;
    }

    public String getZipFileNameFromUrl() {
        return url == null ? null : url.substring(url.lastIndexOf("/"));
    }

    @Override
    public int compareTo(Resource resource) {
        if (resource != null) {
            if (resource instanceof FileResource) {
                int i = 0;
                FileResource gameResource = (FileResource) resource;
                if (gameResource.url != null && this.url != null) {
                    // The arguments are reversed, so sorting orders file resources by url in
                    // descending order. Other Resource types and a null url on either side
                    // compare as equal.
                    i = gameResource.url.compareTo(this.url);
                }
                return i;
            }
        }
        return 0;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }

    public String getId() {
        return this._id;
    }

    @Override
    public int hashCode() {
        // A null url hashes to 0, which matches equals treating two null urls as equal.
        return this.url == null ? 0 : this.url.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof FileResource)
                && (this.url == null ? ((FileResource) o).url == null : this.url.equals(((FileResource) o).url));
    }
}
