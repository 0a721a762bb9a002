/*
 * Callback given the id of a comment the server accepted.
 */
package com.zalralor.useractions;

public interface OnUserActionCommentPost {
    void onCommentPostedSuccessfully(String commentId);
}
