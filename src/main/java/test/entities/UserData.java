/*
 * Loads user records from a JSON file each time an instance is built, then builds a User with
 * username, password and districts for a requested name. The constructor reads the file relative
 * to the working directory, and getUserByUsername scans its "users" array.
 */
package test.entities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserData {

  private JSONArray users;

  public static class User {
    private String username;
    private String password;
    private List<String> districts;

    public User(String username, String password, List<String> districts) {
      this.username = username;
      this.password = password;
      this.districts = districts;
    }

    public String getUsername() {
      return username;
    }

    public String getPassword() {
      return password;
    }

    public List<String> getDistricts() {
      return districts;
    }
  }

  private static final String LOCATION = "resources/json/user_data.json";

  private static JSONObject loadJsonFile() throws Exception {
    // A relative path resolves against the process working directory, so the run must start from
    // the directory that holds resources/json.
    String path = new File(LOCATION).getAbsolutePath();
    String content = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    return new JSONObject(content);
  }

  public UserData() {
    try {
      JSONObject jsonObject = loadJsonFile();
      users = jsonObject.getJSONArray("users");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public User getUserByUsername(String username) {
    for (int i = 0; i < users.length(); i++) {
      JSONObject user = users.getJSONObject(i);
      // The match ignores case and the first matching entry wins; each entry needs "username",
      // "password" and "districts" keys, or JSONObject throws.
      if (user.getString("username").equalsIgnoreCase(username)) {
        ArrayList<String> districts = new ArrayList<String>();
        for (int j = 0; j < user.getJSONArray("districts").length(); j++) {
          districts.add(user.getJSONArray("districts").getString(j));
        }
        return new User(user.getString("username"), user.getString("password"), districts);
      }
    }
    return null;
  }
}
