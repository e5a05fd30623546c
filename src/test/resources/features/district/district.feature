Feature: District from the environment

  Scenario: x.tester picks the district named by $District with a tap on it
    Given the device shows "login.xml"
    When I log in with the credentials of the "x.tester" user
    Then the device shows the screen "routes"
    And the device node "//*[@content-desc='Circoscrizione 1205803']" has checked "true"
    And the device node "//*[@content-desc='Circoscrizione 1205802']" has checked "false"
