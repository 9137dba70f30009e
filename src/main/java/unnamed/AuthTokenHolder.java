package unnamed;

import com.android.volley.AuthFailureError;

/**
 * Holds the token used for authenticated requests; reading it may fail with Volley's
 * AuthFailureError.
 */
public interface AuthTokenHolder {
  public String getAuthToken() throws AuthFailureError;

  public void setAuthToken(String newToken);
}
