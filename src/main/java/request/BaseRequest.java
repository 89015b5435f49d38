/*
 * Passes only the replacement flag on to BaseModel.
 */
package request;

import model.BaseModel;

public class BaseRequest extends BaseModel {
    public BaseRequest(boolean replacement, RequestConverter converter) {
        super(replacement);
    }
}
