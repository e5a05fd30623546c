Feature: BrowserStack network profile

  Scenario: the data connection is turned off and on through BrowserStack's REST call
    Given the device shows "bs.xml"
    When I turn off data connection
    Then the network profile of the session is "no-network"
    When I turn on data connection
    Then the network profile of the session is "4g-lte-good"
