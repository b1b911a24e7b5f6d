/*
 * Immutable value that names one topic by taxonomy version, model version and topic code. equals,
 * hashCode and toString are all driven by those three fields.
 */
package ads.topics;

import app.util.StringHelper;

public final class Topic {

    public final long taxonomyVersion;
    public final long modelVersion;
    public final int topicCode;

    public Topic(long taxonomyVersion, long modelVersion, int topicCode) {
        this.taxonomyVersion = taxonomyVersion;
        this.modelVersion = modelVersion;
        this.topicCode = topicCode;
    }

    @Override
    public final boolean equals(Object object) {
        if(this == object) {
            return true;
        }

        if(!(object instanceof Topic)) {
            return false;
        }

        Topic topic = (Topic)object;
        return this.taxonomyVersion == topic.taxonomyVersion && this.modelVersion == topic.modelVersion && this.topicCode == topic.topicCode;

    }

    @Override
    public final int hashCode() {
        long taxonomyVersion  = this.taxonomyVersion;
        long modelVersion = this.modelVersion;
        // Folds each long into an int by XOR-ing its high and low halves, then combines the parts
        // in order with the factor 31. For example, taxonomy 1, model 2 and code 3 give
        // (1*31+2)*31+3 = 1026.
        return this.topicCode + (((((int)(taxonomyVersion ^ taxonomyVersion >>> 0x20)) * 0x1F) + ((int)(modelVersion >>> 0x20 ^ modelVersion))) * 0x1F);
    }

    @Override
    public final String toString() {
        return StringHelper.concatBuilder("Topic { ", StringHelper.appendIntAndString(new StringBuilder("TaxonomyVersion=").append(this.taxonomyVersion).append(", ModelVersion=").append(this.modelVersion).append(", TopicCode="), this.topicCode, " }"));
    }
}
