Feature: Viewing routes

  Background:
    Given the device shows "routes.xml"

  Scenario: the routes are displayed
    Then I check that the routes ViewingRoutesPage.routesList are displayed correctly

  Scenario: the route cards report a number after a label
    Then I verify that the route cards report the "Locali" data

  Scenario: the route cards report an address after a label
    Then I verify that the route cards report the address after the label "Indirizzo"

  Scenario: every route card has its map button
    Then I verify that the route card contains the map button LocalDetailPage.mapIcon

  Scenario: the routes detail page elements are enabled
    Then routes detail page elements are displayed properly

  Scenario: deselecting the general filters unchecks the checked ones
    When I tap on element ViewingRoutesPage.filtersButton
    And I deselect all the general filters
    Then the device node "//*[@resource-id='morningFilter']" has checked "false"
    And the device node "//*[@resource-id='lunchFilter']" has checked "false"

  Scenario: each general filter shows its results and is turned off again
    When I tap on element ViewingRoutesPage.filtersButton
    And I deselect all the general filters
    And all the general filters show the proper results
    Then the device shows the screen "filters"
    And the device node "//*[@resource-id='nightFilter']" has checked "false"

  Scenario: a route not taken by me is taken on
    When I check if I can take on an available route
    Then the device shows the screen "taken"

  Scenario: a validated local is found from the route list
    When I search for a validated local from the route list and select it
    Then the device shows the screen "localDetail"

  Scenario: the profile shows its data and the user's districts
    Then all data sections of the "x.tester" profile are present
    And the device shows the screen "routes"

  Scenario: the lunch filter only shows locals open at lunch
    When I tap on element ViewingRoutesPage.filtersButton
    And I deselect all the general filters
    And I check that the filter ViewingRoutesPage.lunchFilter is working properly
    Then the device shows the screen "filters"
    And the device node "//*[@resource-id='lunchFilter']" has checked "false"

  Scenario: the filter check leaves a route that has no locals
    Given the device shows "filter_nolocals.xml"
    When I check that the filter ViewingRoutesPage.lunchFilter is working properly
    Then the device shows the screen "filters"

  Scenario: without a reporting type the element is absent
    Then if reporting type is not selected ViewingRoutesPage.okPopupButton should not be present

  Scenario: five stars rate the experience
    Given the device shows "rating.xml"
    Then I check that there are stars RoutesDetailPage.genericLocalCard to rate the experience
