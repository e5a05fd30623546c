Feature: Login

  Scenario: x.tester logs in and sees the districts
    Given I log in with the credentials of the "x.tester" user and I check the list of districts
