Feature: Login

  Scenario: the district list matches the user's districts, and the first district is chosen
    Given the device shows "login.xml"
    When I log in with the credentials of the "x.tester" user and I check the list of districts
    Then the device shows the screen "routes"
    And the device node "//*[@content-desc='Circoscrizione 1205801']" has checked "true"

  Scenario: x.tester picks the district 1205802
    Given the device shows "login.xml"
    When I log in with the credentials of the "X.TESTER" user
    Then the device shows the screen "routes"
    And the device node "//*[@content-desc='Circoscrizione 1205802']" has checked "true"
    And the device node "//*[@content-desc='Circoscrizione 1205801']" has checked "false"

  Scenario: the pop up check reads the page source
    Given the device shows "login.xml"
    When I tap on element LoginPage.loginButton
    Then I check if the pop up appears properly

  Scenario: credentials entered without signing in stay in the fields
    Given the device shows "login.xml"
    When I enter the credentials of the "x.tester" user without signing in
    Then the device shows the screen "login"
    And the device node "//*[@resource-id='usernameField']" has text "x.tester"
    And the device node "//*[@resource-id='passwordField']" has text "tester-password"

  Scenario: an empty field and a field showing its placeholder both count as empty
    Given the device shows "login.xml"
    When I tap on element LoginPage.loginButton
    Then LoginPage.usernameField should be empty
    And LoginPage.passwordField should be empty
