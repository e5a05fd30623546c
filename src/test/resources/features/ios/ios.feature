Feature: iOS paths

  Background:
    Given the device shows "ios.xml"

  Scenario: on iOS the login goes through the continue and sign-in buttons
    When I log in with the credentials of the "x.tester" user
    Then the device shows the screen "routes"
    And the device node "//*[@name='Circoscrizione 1205802']" has checked "true"
    And the device node "//*[@resource-id='usernameField']" has value "x.tester"

  Scenario: on iOS texts fall back from value to name, and a checked switch reads 1
    Given the device shows "ios.xml"
    When I log in with the credentials of the "y.tester" user
    Then I check that ViewingRoutesPage.profileSectionData contains text "mario"
    And I check that ViewingRoutesPage.offlineModePopup contains text "offline"
    And I check whether the checkbox ViewingRoutesPage.morningFilter is checked

  Scenario: the data connection is turned off and on through the airplane toggle
    When I log in with the credentials of the "y.tester" user
    And I turn off data connection
    Then the device node "//*[@resource-id='airplaneMode']" has value "1"
    And the offline mode popup should be present
    When I turn on data connection
    Then the device node "//*[@resource-id='airplaneMode']" has value "0"
