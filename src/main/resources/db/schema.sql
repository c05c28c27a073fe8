-- Schema of the course-sales database (MariaDB 10.11): tables, views, functions, procedures.
-- Loaded by scripts/db.sh into a fresh database.

