-- Seed data: users, roles, permissions and the few rows that lists and selects need.

