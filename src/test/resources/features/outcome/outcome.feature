Feature: Scenario outcomes in the test-stats report

  @Site=it @Country=italy
  Scenario: a passing scenario
    Given the device shows "general.xml"
    Then I check whether the checkbox ViewingRoutesPage.lunchFilter is checked

  Scenario: an element that is never displayed
    Given the device shows "general.xml"
    Then I wait until element ViewingRoutesPage.pencilIcon is displayed

  Scenario: a district list that does not match the user's
    Given the device shows "login_mismatch.xml"
    When I log in with the credentials of the "x.tester" user and I check the list of districts

  Scenario: a device count that did not fall
    Given the device shows "devices.xml"
    When I count the number of items in the device list ReportPage.listDeviceButtons
    And I save the number of device buttons in the list
    And I count the number of items in the device list ReportPage.listDeviceButtons
    Then I verify that the number of device buttons has reduced

  Scenario: a profile section without its surname field
    Given the device shows "profile_incomplete.xml"
    Then all data sections of the "x.tester" profile are present

  Scenario: local data that cannot be read
    Given the device shows "general.xml"
    When I remember LocalDetailPage.VATNumberLabel local data

  Scenario: an automatic filling that cannot be checked
    Given the device shows "general.xml"
    Then I check the automatic filling of the field ReportPage.VATNumberField

  Scenario: a filter whose route cannot be read
    Given the device shows "filter_unreadable.xml"
    Then I check that the filter ViewingRoutesPage.lunchFilter is working properly

  @Site
  Scenario: a site tag without its site
    Given the device shows "general.xml"

  @blocked
  Scenario: a blocked scenario
    Given the device shows "general.xml"

  Scenario: a passing scenario after failed and blocked ones
    Given the device shows "general.xml"
    Then I check whether the checkbox ViewingRoutesPage.lunchFilter is checked
