/*
 * Immutable request value whose identity rests on its single shouldRecordObservation flag.
 */
package ads.topics;

public final class GetTopicsRequest {

    public final boolean shouldRecordObservation;

    public GetTopicsRequest(boolean shouldRecordObservation) {
        this.shouldRecordObservation = shouldRecordObservation;
    }

    @Override
    public final boolean equals(Object object) {
        if(this != object) {
            if(object instanceof GetTopicsRequest) {
                GetTopicsRequest getTopicsRequest = (GetTopicsRequest)object;
                return this.shouldRecordObservation == getTopicsRequest.shouldRecordObservation;

            }

            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Adds a fixed offset to the standard boolean hash of 1231 or 1237. Two requests with the
        // same flag therefore always hash alike, which keeps hashCode consistent with equals.
        return this.shouldRecordObservation ? 1231 + 1169068184 : 1237 + 1169068184;
    }

    @Override
    public final String toString() {
        return "GetTopicsRequest: adsSdkName=com.google.android.gms.ads, shouldRecordObservation=" + this.shouldRecordObservation;
    }
}
