Feature: General steps

  Background:
    Given the device shows "general.xml"

  Scenario: waiting until an element is visible, then using it
    When I wait until ViewingRoutesPage.filtersButton is visible
    Then I check that ViewingRoutesPage.filtersButton contains text "filtri"

  Scenario: waiting until an element is present, then using it
    When I wait until RoutesDetailPage.noRoutesFound is present
    Then the device node "//*[@resource-id='noRoutesFound']" has displayed "false"

  Scenario: waiting until an element has disappeared
    When I wait until ViewingRoutesPage.pencilIcon disappear
    Then the device shows the screen "main"

  Scenario: a breakpoint only logs
    When I put a breakpoint
    Then the device shows the screen "main"

  Scenario: a tap by coordinates hits what lies there
    When I tap by coordinates 540,1700
    Then the device shows the screen "coordinates"

  Scenario: waiting until an element is displayed
    When I wait until element ViewingRoutesPage.filtersButton is displayed
    Then the device shows the screen "main"

  Scenario: clearing a field empties it and leaves no keyboard
    When I clear LoginPage.usernameField field
    Then the device node "//*[@resource-id='usernameField']" has text ""
    And the soft keyboard is hidden

  Scenario: the text check falls back to the content description and ignores case
    Then I check that LoginPage.usernameField contains text "x.tester"
    And I check that ViewingRoutesPage.profileSectionData contains text "MARIO"

  Scenario: a tap on an element hits its centre
    When I tap on element ViewingRoutesPage.okPopupButton
    Then the device shows the screen "tapped"

  Scenario: a checked checkbox
    Then I check whether the checkbox ViewingRoutesPage.lunchFilter is checked

  Scenario: a checkbox is clicked only while it is not checked
    When I click checkbox ViewingRoutesPage.morningFilter if is not checked
    And I click checkbox ViewingRoutesPage.morningFilter if is not checked
    Then the device node "//*[@resource-id='morningFilter']" has checked "true"

  Scenario: a tap on the left side of an element
    When I tap on left side of LocalDetailPage.offSiteSepragLocation
    Then the device shows the screen "left"

  Scenario: click if present clicks a present element and passes over an absent one
    When I ViewingRoutesPage.pencilIcon click if present
    And I ViewingRoutesPage.resetFilters click if present
    Then the device shows the screen "reset"

  Scenario: the keyboard is closed when it is open
    Given the device shows "login.xml"
    When I enter the credentials of the "x.tester" user without signing in
    And the soft keyboard is shown
    And I close the keyboard if it is open
    Then the soft keyboard is hidden
    And I close the keyboard if it is open

  Scenario: the back button shows the previous screen
    When I ViewingRoutesPage.resetFilters click if present
    And I press back button for android
    Then the device shows the screen "main"
